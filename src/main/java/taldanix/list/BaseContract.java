/*
 * Holds the root content URI that the four table contracts extend with their table's path segment.
 */
package taldanix.list;

import android.net.Uri;

public abstract class BaseContract {
    public static final Uri AUTHORITY_URI = Uri.parse("content://com.example.taldanix");
}
