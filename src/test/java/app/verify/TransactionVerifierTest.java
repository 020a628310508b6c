/*
 * Checks which message codes the transaction verifier posts for each kind of answer from a local
 * verify server. Each test builds its own server, and the verifier's messages are gathered in
 * posted. The test server is stopped after every test, including the test that stops it early.
 */
package app.verify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.boku.mobile.android.PaymentPanelActivity;
import com.boku.mobile.api.ClientState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import settings.RetryConfig;
import ui.TransactionClient;
import url.TransactionUrlSource;
import verify.server.VerifyServer;

@RunWith(RobolectricTestRunner.class)
public class TransactionVerifierTest {

    /**
     * Holds the message.what of every message the handler receives, in the order they arrive.
     */
    private final List<Integer> posted = new ArrayList<Integer>();
    private VerifyServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the verifier as the payment panel does and gives the messages it posted. */
    private List<Integer> verify(String trxId, String retryCount) {
        // Robolectric builds the activity and takes it through its setup, as the verifier's host
        // activity.
        PaymentPanelActivity activity = Robolectric.buildActivity(PaymentPanelActivity.class).setup().get();
        // The handler runs its callback on the main looper, so nothing is added to posted until
        // that looper is run.
        Handler handler = new Handler(Looper.getMainLooper(), message -> posted.add(message.what));
        // The verifier runs on the test's thread. With the "0" given to RetryConfig, no waiting
        // between attempts shows in these tests.
        new TransactionVerifier(activity, handler, new TransactionClient(),
            new TransactionUrlSource(server.getAddress(), trxId, "merchant-1", "secret"),
            new RetryConfig(retryCount, "0")).run();
        // Running the main looper until it is idle delivers every message the verifier posted, so
        // posted is complete before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return posted;
    }

    @Test
    public void postsInProgressUntilTheServerAnswersPaid() throws Exception {
        // An anonymous subclass counts the polls. The first two get the server's own state, and
        // every poll after them gets SUCCESS.
        server = new VerifyServer(0, 10) {
            private int polls;

            @Override
            protected ClientState state(String trxId) {
                // the test's own payment: paid once polled twice
                return ++polls < 3 ? super.state(trxId) : ClientState.SUCCESS;
            }
        };
        // Two polls that are not yet paid post 110 each, and the paid third poll posts 111 and
        // ends the run. The retry count of 3 leaves room for all three polls.
        assertEquals(Arrays.asList(110, 110, 111), verify("trx-1", "3"));
    }

    @Test
    public void postsErrorForAnAnswerThatIsNoVerifyResult() throws Exception {
        server = new VerifyServer(0, 10);
        // With an empty transaction id, the server's answer cannot be read as a verify result, so
        // the only message is 306.
        assertEquals(Arrays.asList(306), verify("", "3"));
    }

    @Test
    public void postsNetworkErrorOnceTheRetriesAreSpent() throws Exception {
        server = new VerifyServer(0, 10);
        // With the server stopped first, every connection fails. Once the 2 retries are used up,
        // 301 is posted a single time.
        server.stop();
        assertEquals(Arrays.asList(301), verify("trx-1", "2"));
    }

    @Test
    public void postsFailureForARetryCountThatIsNoNumber() throws Exception {
        server = new VerifyServer(0, 10);
        // A retry count that does not parse as a number gives 307 as the only message.
        assertEquals(Arrays.asList(307), verify("trx-1", "three"));
    }
}
