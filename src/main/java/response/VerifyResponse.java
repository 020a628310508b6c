package response;

/**
 * An answer of the verify server; one that is not a verify result.
 */
public class VerifyResponse {
}
