/*
 * Builds random strings and logs the app's signing-key hashes through the libGDX logger. All
 * members are static, so callers use the class without an instance.
 */
package com.norreria.libs.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.badlogic.gdx.Gdx;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class Utils {

    public static final String FONT_CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789][_!$%#@|\\/?-+=()*&.;,{}\"´`'<>";

    public static String generateRandomString() {

        Random r = new Random();

        StringBuilder sb = new StringBuilder();

        // nextInt(15) yields 0 to 14, so the result can be empty and is never longer than 14
        // characters.
        int nWordLength = r.nextInt(15);

        for (int i = 0; i < nWordLength; i++) {

            // printable ASCII characters
            sb.append((char) (r.nextInt(96) + 32));

        }

        return sb.toString();
    }


    /**
     * Used for printing the HASH KEY
     * @param packageManager
     * @param packageName
     **/
    public static void printKeyHash(final PackageManager packageManager, final String packageName) {

        try {

            // GET_SIGNATURES makes the returned PackageInfo carry the signatures array that the
            // loop reads.
            PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {

                // "SHA" selects SHA-1 in the standard Java providers; a fresh digest is made for
                // each signature, so hashes never mix.
                MessageDigest md = MessageDigest.getInstance("SHA");

                md.update(signature.toByteArray());

                Gdx.app.log("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }

        } catch (PackageManager.NameNotFoundException e) {
            // Failures are logged, not thrown, so the caller never has to handle them.
            Gdx.app.log("KeyHash:", e.toString());

        } catch (NoSuchAlgorithmException e) {
            Gdx.app.log("KeyHash:", e.toString());
        }

    }


}
