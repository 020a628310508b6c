/*
 * Checks ProgressLabel in two ways. The first is the signed verify URL it builds for a
 * transaction. The second is the view it makes of a progress bar and a text label, styled by c_2
 * and ProgressTheme.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.boku.mobile.android.ui.c_2;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import theme.ProgressTheme;

@RunWith(RobolectricTestRunner.class)
public class ProgressLabelTest {

    @Test
    public void signTransactionSignsTheSortedNonEmptyParametersWithTheToken() throws Exception {
        String url = ProgressLabel.signTransaction("http://localhost/verify", "trx 1", "", "secret");
        Map<String, String> query = new HashMap<String, String>();
        // Splits each pair at its first '=' only and URL-decodes the value, so "trx 1" is compared
        // with its space restored.
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
        }
        assertEquals("http://localhost/verify", url.substring(0, url.indexOf('?')));
        assertEquals("", query.get("merchant-id"));
        // The signature input is each parameter's name followed by its value, in name order, with
        // empty values left out, then the token. merchant-id is empty, so nothing stands between
        // client-version and timestamp, and "secret" ends the string.
        String signed = "client-typeandroidclient-version1.0timestamp" + query.get("timestamp")
            + "trx-idtrx 1secret";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
        // BigInteger with sign 1 reads the digest as a positive number, and %032x pads it to 32
        // lowercase hex digits so leading zeros are kept.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), query.get("sig"));
    }

    @Test
    public void viewHoldsTheBarAndTheLabelThatSetTextChanges() {
        ProgressLabel progress = new ProgressLabel(RuntimeEnvironment.getApplication(), "Verifying",
            new c_2(), new ProgressTheme(Color.BLACK, android.R.attr.progressBarStyleSmall, Color.WHITE));
        ViewGroup view = (ViewGroup) progress.getView();
        assertTrue(view.getChildAt(0) instanceof ProgressBar);
        TextView label = (TextView) view.getChildAt(1);
        assertEquals("Verifying", label.getText().toString());
        progress.setText("Paid");
        assertEquals("Paid", label.getText().toString());
    }
}
