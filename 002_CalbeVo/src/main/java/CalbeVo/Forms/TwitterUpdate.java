package CalbeVo.Forms;

import RenlaRen.WebDav.Util.Util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Posts a tweet through Twitter's web share page in the browser, where the user signs in; the
 * program does not talk to Twitter itself.
 */
public class TwitterUpdate {

	public static final String tweetUrl = "https://twitter.com/intent/tweet?text=";

	/**
	 * The browser page asks for the account, so username and password are not sent anywhere.
	 */
	public void Update(String username, String password, String message) {
		Util.openURL(tweetUrl + URLEncoder.encode(message, StandardCharsets.UTF_8));
	}
}
