package RenlaRen.WebDav.Impl;

import RenlaRen.Core.Crypto;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;

public class EFSCredential {

	private String userName = null;

	private String password = null;

	private final File _userFile;

	private final File _passwordFile;

	/**
	 * Constructor: reads the key files if both of them exist.
	 * @param configDir
	 * @throws Exception
	 */
	public EFSCredential(final File configDir) throws Exception {
		_userFile = new File(configDir, "user.info");
		_passwordFile = new File(configDir, "login.info");

		try {
			// Both files must exist; otherwise nothing is read and both getters return "".
			if (_userFile.exists() && _passwordFile.exists())
				readKeyFile();
		} catch (final Exception ex) {
			throw new Exception(
					"Can't get keys:" + ex.getMessage());
		}
	}

	/**
	 * Writes the given credentials to the key files and reads them back.
	 * 
	 * @param configDir the configuration directory
	 * @param user_name decrypted user name
	 * @param pass_word decrypted password string
	 * @throws Exception
	 */
	public EFSCredential(final File configDir, final String user_name,
			final String pass_word) throws Exception {
		_userFile = new File(configDir, "user.info");
		_passwordFile = new File(configDir, "login.info");
		try {
			// Writes, then reads back from disk, so the getters show what decrypts from the files.
			writeKeyFile(user_name, pass_word);
		} catch (final Exception e) {
			throw new Exception(
					"can't set keys:" + e.getMessage());
		}
	}

	/**
	 * Writes the given user name and already encrypted password to the key
	 * files and reads them back.
	 * @param configDir the configuration directory
	 * @param user_name decrypted user name
	 * @param encryptedPassword encrypted password bytes
	 * @throws Exception
	 */
	public EFSCredential(final File configDir, final String user_name,
			final byte[] encryptedPassword) throws Exception {
		_userFile = new File(configDir, "user.info");
		_passwordFile = new File(configDir, "login.info");
		try {
			writeKeyFileEncryptedPassword(user_name, encryptedPassword);
		} catch (final Exception e) {
			throw new Exception(
					"can't set keys:" + e.getMessage());
		}
	}
	/**
	 * Deletes the stored key files.
	 * @param configDir
	 */
	public static void deleteCredential(final File configDir) {
		// A missing file is not an error; delete results are ignored.
		try {
			File accessFile = new File(configDir, "login.info");
			accessFile.delete();
			accessFile = new File(configDir, "user.info");
			accessFile.delete();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public String getUserName() {
		if (userName != null)
			return userName;
		else
			return "";
	}

	public String getPassword() {
		if (userName != null)
			return password;
		else
			return "";
	}

	public void readKeyFile() {
		try {
			// Only the first line of the user file is used as the user name.
			final BufferedReader input = new BufferedReader(new FileReader(
					_userFile));
			try {
				final String userInfo = input.readLine();
				userName = new String(userInfo);
			} finally {
				input.close();
			}

			final FileInputStream inputPass = new FileInputStream(_passwordFile);
			try {
				// The whole file; an empty file gives an empty array.
				final byte[] encryptedPassword = inputPass.readAllBytes();
				// The user name is an input to decryption, so the password file only works with the
				// user name it was written with.
				password = new String(Crypto.decryptPswdLocal(encryptedPassword, userName));
			} finally {
				inputPass.close();
			}
		} catch (final Exception e) {
			e.printStackTrace();
			// Any read or decrypt failure removes both files, so later constructors start with no
			// credentials.
			_userFile.delete();
			_passwordFile.delete();
			userName = null;
			password = null;
		}
	}

	public void writeKeyFile(final String user_name, final String pass_word) {
		final byte[] encryptedPassword = Crypto.encryptPswdLocal(pass_word, user_name);
		try {
			_userFile.createNewFile();
			final BufferedWriter out = new BufferedWriter(new FileWriter(
					_userFile));

			// The newline ends the line that readKeyFile reads back; a name containing a newline
			// is cut at that point.
			out.write(user_name + "\n");
			out.close();

			final FileOutputStream outPass = new FileOutputStream(_passwordFile);
			outPass.write(encryptedPassword);
			outPass.close();
		} catch (final Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		// Runs only after writing succeeded; a failed read then deletes both files.
		readKeyFile();
	}

	public void writeKeyFileEncryptedPassword(final String user_name, final byte[] encryptedPassword) {
		try {
			_userFile.createNewFile();
			final BufferedWriter out = new BufferedWriter(new FileWriter(
					_userFile));

			out.write(user_name + "\n");
			out.close();

			final FileOutputStream outPass = new FileOutputStream(_passwordFile);
			outPass.write(encryptedPassword);
			outPass.close();
		} catch (final Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		// Same read-back as writeKeyFile, with the same deletion on failure.
		readKeyFile();
	}
}
