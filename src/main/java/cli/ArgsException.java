package cli;

/**
 * A command line that does not fit the options.
 */
public class ArgsException extends Exception {

    public ArgsException(final Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
