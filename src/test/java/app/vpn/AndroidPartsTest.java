package app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.TypefaceCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidPartsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dispatcherPostsSuccessOrFailureStatus() {
        List<Object> got = new ArrayList<>();
        CallbackDispatcher dispatcher = new CallbackDispatcher(new TypefaceCompat.ResourcesCallbackAdapter(new ResourcesCompat.FontCallback() {
            @Override
            public void onFontRetrieved(Typeface typeface) {
                got.add(typeface);
            }

            @Override
            public void onFontRetrievalFailed(int reason) {
                got.add(reason);
            }
        }), new Handler(Looper.getMainLooper()));
        // Status 0 delivers the typeface as a success.
        dispatcher.dispatch(new FetchWorker.Result(0, Typeface.DEFAULT));
        // A nonzero status goes to the failure callback as the reason, unchanged: -3 arrives as
        // -3.
        dispatcher.dispatch(new FetchWorker.Result(-3, null));
        // Both results are posted to the main looper, so nothing arrives until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // Results arrive in dispatch order: the typeface first, then the reason.
        assertEquals(Arrays.asList(Typeface.DEFAULT, -3), got);
    }

    @Test
    public void clicksClearTextAndUnmaskPassword() {
        EditText field = new EditText(context);
        View icon = new View(context);
        field.setText("secret");
        // Action 0 clears the text and hides the clear icon.
        new ClickActionListener(0, new ClearTextDelegate(field, icon)).onClick(icon);
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, icon.getVisibility());
        field.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Action 1 removes the password mask and marks the icon selected.
        new ClickActionListener(1, new PasswordToggleDelegate(field, icon)).onClick(icon);
        assertNull(field.getTransformationMethod());
        assertTrue(icon.isSelected());
    }

    @Test
    public void connectivityHelpersCheckForNull() {
        assertEquals(0, BatteryNotLowTrackerTag.DEFAULT_VALUE);
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        // The emulated active network must report NOT_VPN for this to hold.
        assertTrue(ConnectivityKt.hasCapability(ConnectivityKt.getCapabilities(manager, manager.getActiveNetwork()), NetworkCapabilities.NET_CAPABILITY_NOT_VPN));
        // A null callback is not accepted; unregisterCallback throws NullPointerException.
        assertThrows(NullPointerException.class, () -> ConnectivityKt.unregisterCallback(manager, null));
    }

    @Test
    public void buildVersionAndNotFoundMessage() {
        // Depends on the SDK level Robolectric runs at.
        assertTrue(BuildVersion.isAndroid13OrLater());
        // Both arrays are printed in bracket form after the single-quoted name.
        assertEquals("Could not find 'a'. Looked for: [a], but only found: [b].", new NotFoundException("a", new String[] {"a"}, new String[] {"b"}).getMessage());
    }
}
