/*
 * Collects OptionSpecs into one commons-cli Options, which Startup passes to parsing and usage
 * printing.
 */
package cli;

import org.apache.commons.cli.Options;

/**
 * The options a program accepts.
 */
public class OptionSet {

    private final Options options = new Options();

    public void add(final OptionSpec spec) {
        options.addOption(spec.option);
    }

    public Options getOptions() {
        return options;
    }
}
