/*
 * Checks registration and sign-in against the service store set up by CoreTestBase, then folder
 * handling in the online tree through Explorer. names flattens a listing into object names, so
 * each assertion compares plain lists. The second test follows one folder through rename, move,
 * delete to trash, undelete and emptying the trash, and checks the listings after each step.
 */
package RenlaRen.Core;

import static org.junit.Assert.*;

import RenlaRen.DataSet.EFSObject;
import RenlaRen.DataSet.EFSObjectContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Account and sign-in, and managing folders in the online tree. */
public class AccountTest extends CoreTestBase {
	private static List<String> names(EFSObjectContainer c) {
		List<String> l = new ArrayList<>();
		// A null container yields an empty list, so a listing that returns null still equals
		// List.of().
		if (c != null)
			for (Object o : Collections.list(c.elements()))
				l.add(((EFSObject) o).getObjectName());
		return l;
	}

	@Test
	public void registerThenSignInAndWrongPasswordsAreRefused() throws Exception {
		Explorer explorer = new Explorer();
		assertEquals("Succcessful", explorer.register("Reg@Example.com", "right-pw"));
		// The second registration differs only in letter case and is refused, so e-mail addresses
		// are compared without case.
		assertEquals("The email address you provided already exists in our database.", explorer.register("reg@example.com", "other"));

		// A failed AuthUserViaWS returns null, and its reason is read afterwards through
		// getAuthResult.
		assertNull(explorer.AuthUserViaWS("test", "reg@example.com", "wrong-pw", false));
		assertEquals("AuthIncorrectPassword", explorer.getAuthResult());
		assertNull(explorer.AuthUserViaWS("test", "nobody@example.com", "right-pw", false));
		assertEquals("AuthEmailOrUserNotFound", explorer.getAuthResult());

		assertNotNull(explorer.AuthUserViaWS("test", "reg@example.com", "right-pw", false));
		assertEquals("AuthCurrent", explorer.getAuthResult());
		// GetSubType fills the static SUBSCRIPTION_TYPE that the next lines read.
		assertTrue(explorer.GetSubType());
		// the service answers the unpaid trial: the paid features stay closed
		assertEquals("Open Edition", Explorer.SUBSCRIPTION_TYPE);
		assertFalse(Explorer.isProUser(Explorer.SUBSCRIPTION_TYPE));
		assertTrue(Explorer.isTrialUser(Explorer.SUBSCRIPTION_TYPE));
		// a closed session is renewed with the stored credentials on the next call
		assertTrue(explorer.logout());
		assertTrue(names(explorer.pListExtended(null)).contains("Trash"));
	}

	@Test
	public void folderCreateListRenameMoveDeleteUndeleteAndEmptyTrash() throws Exception {
		Explorer explorer = registerAndSignIn("folders@example.com", "pw-folders");
		EFSObject docs = newFolder(explorer, "Docs", ROOT), archive = newFolder(explorer, "Archive", ROOT);
		assertTrue(names(explorer.pListExtended(null)).containsAll(List.of("Docs", "Archive", "Trash", "My Computers")));

		assertTrue(explorer.rename(docs, "Papers"));
		assertTrue(explorer.move(docs, archive));
		assertEquals(List.of("Papers"), names(explorer.pListExtended(archive)));
		// Docs already sits below Archive, so moving Archive into Docs would make a cycle.
		assertFalse("a folder cannot go below itself", explorer.move(archive, docs));

		EFSObject trash = topObject(explorer, ThreadXData.OBJTYPE_TRASH_ROOT);
		assertTrue(explorer.delete(docs));
		assertEquals(List.of(), names(explorer.pListExtended(archive)));
		EFSObjectContainer trashed = explorer.listTrash(trash);
		// The trash lists the folder by its new name, "Papers", so the rename carried over to the
		// deleted object.
		assertEquals(List.of("Papers"), names(trashed));

		assertTrue(explorer.undelete((EFSObject) trashed.elements().nextElement()));
		assertEquals(List.of("Papers"), names(explorer.pListExtended(archive)));
		assertEquals(List.of(), names(explorer.listTrash(trash)));

		// The original docs reference is still valid after the undelete, so it can be deleted
		// again. Once the trash is emptied, the same reference can no longer be undeleted.
		assertTrue(explorer.delete(docs));
		assertTrue(explorer.emptyTrash());
		assertEquals(List.of(), names(explorer.listTrash(trash)));
		assertFalse("an emptied object is gone", explorer.undelete(docs));
	}
}
