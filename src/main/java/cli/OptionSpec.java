package cli;

import org.apache.commons.cli.Option;

/**
 * A command-line option; hands on to commons-cli's Option.
 */
public class OptionSpec {

    final Option option;

    public OptionSpec(final String name, final boolean hasArg, final String description) {
        option = new Option(name, hasArg, description);
    }

    public void argName(final String name) {
        option.setArgName(name);
    }

    /**
     * The number of values the option takes; -2 takes any number.
     */
    public void argCount(final int count) {
        option.setArgs(count);
    }
}
