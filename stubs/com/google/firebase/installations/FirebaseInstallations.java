// Stand-in for Firebase Installations (com.google.firebase.installations; the served package needs
// a Firebase project's settings and registers each id with Google's server, neither of which is had
// here). Written from the app's calls alone: getInstance().getId().
package com.google.firebase.installations;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dradanor.orunningplus.OSportApplciation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * One installation id (FID) for this install of the app, made on first use as the service makes
 * it on the phone (22 URL-safe base64 characters of 16 random bytes whose
 * first four bits are 0111) and kept in the app's preferences, so later calls answer the same id.
 * Nothing is registered with a server.
 */
public class FirebaseInstallations {
    private static final String PREFS = "com.google.firebase.installations";
    private static final String KEY_FID = "fid";

    private static FirebaseInstallations instance;

    private FirebaseInstallations() {
    }

    public static synchronized FirebaseInstallations getInstance() {
        if (instance == null) {
            instance = new FirebaseInstallations();
        }
        return instance;
    }

    /** The installation id, made and kept on first use. */
    public Task<String> getId() {
        return Tasks.forResult(fid());
    }

    private static synchronized String fid() {
        SharedPreferences prefs = OSportApplciation.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String fid = prefs.getString(KEY_FID, null);
        if (fid == null) {
            fid = newFid();
            prefs.edit().putString(KEY_FID, fid).apply();
        }
        return fid;
    }

    private static String newFid() {
        UUID uuid = UUID.randomUUID();
        byte[] bytes = ByteBuffer.allocate(16)
                .putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits())
                .array();
        bytes[0] = (byte) (0x70 | (bytes[0] & 0x0F));
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING).substring(0, 22);
    }
}
