// Stand-in for co.infinum.goldfinger.Error (Goldfinger 1.x fingerprint library, not served by the registry):
// the errors a fingerprint reading can end with; critical ones end the reading.
package co.infinum.goldfinger;

public enum Error {
    UNAVAILABLE(true),
    UNABLE_TO_PROCESS(true),
    TIMEOUT(true),
    NOT_ENOUGH_SPACE(true),
    CANCELED(true),
    LOCKOUT(true),
    INITIALIZATION_FAILED(true),
    DECRYPTION_FAILED(true),
    ENCRYPTION_FAILED(true),
    USER_CANCEL(false),
    GOOD(false),
    PARTIAL(false),
    INSUFFICIENT(false),
    DIRTY(false),
    TOO_SLOW(false),
    TOO_FAST(false),
    FAILURE(false),
    UNKNOWN(true);

    private final boolean isCritical;

    Error(boolean isCritical) {
        this.isCritical = isCritical;
    }

    public boolean isCritical() {
        return isCritical;
    }
}
