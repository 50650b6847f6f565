package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date, text, theme and image helpers shared by the screens. Dates are shown as the date
 * pickers write them, day.month.year ("5.1.2024").
 */
public final class AppUtils {
    /**
     * Days are 24-hour spans of elapsed time, not calendar days: 23 hours ago, across midnight, is
     * still 0 days.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final int MAX_IMAGE_BYTES = 150_000;

    public final int kind;

    public AppUtils(int kind) {
        this.kind = kind;
    }

    public static void hideKeyboard(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** The colour that the theme attribute attr resolves to. */
    public static int resolveThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    /** Whole days, hours and minutes from time until now; [0] is the days. */
    public static long[] daysBetween(long time) {
        long elapsed = System.currentTimeMillis() - time;
        // E.g. 90,061,000 ms elapsed gives {1, 1, 1}: one day, one hour, one minute. A time in the
        // future gives negative parts.
        return new long[] {elapsed / DAY_MILLIS, (elapsed % DAY_MILLIS) / 3_600_000L, (elapsed % 3_600_000L) / 60_000L};
    }

    public static String formatTime(long time) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * The day.month.year text of the time, or an empty text for a date that is not set: 0 (a current
     * plant's end date) or -1 (the date of the empty entry that HistoryOps gives for care never logged).
     */
    public String formatDate(long time) {
        if (time == 0 || time == -1) {
            return "";
        }
        return new SimpleDateFormat("d.M.yyyy", Locale.getDefault()).format(new Date(time));
    }

    /** The time of the day.month.year text at midnight, or 0 for an empty or unreadable text. */
    public long parseDate(String text) {
        if (isBlank(text)) {
            return 0;
        }
        try {
            // SimpleDateFormat is lenient by default, so "32.1.2024" reads as 1.2.2024. Trailing
            // text after the date is ignored, and the result is local midnight.
            return new SimpleDateFormat("d.M.yyyy", Locale.getDefault()).parse(text.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 0 means under 24 hours ago, whatever the calendar day.
     */
    public long daysSince(long time) {
        return daysBetween(time)[0];
    }

    public byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 with no size limit; shrinkImage starts lower, at 80.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Recompresses and scales a stored image down until it is under 150 kB. */
    public byte[] shrinkImage(byte[] image) {
        // An image that can't be decoded comes back as it is, even at 150 kB or more.
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        if (bitmap == null) {
            return image;
        }
        byte[] result = image;
        int quality = 80;
        // Qualities tried are 80, 60 and 40, then 40 again after each halving. E.g. 4000x3000 goes
        // to 2000x1500, then 1000x750.
        while (result.length >= MAX_IMAGE_BYTES) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            result = out.toByteArray();
            if (quality > 40) {
                quality -= 20;
            } else if (bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
            } else {
                // A side of 1 pixel can't be halved, so the last result is returned even if it is
                // still too large.
                break;
            }
        }
        return result;
    }

    /** The picked image, or null when it can't be read. */
    public Bitmap loadBitmap(Context context, Uri uri) {
        // try-with-resources closes the stream. decodeStream gives null for data it can't decode.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
