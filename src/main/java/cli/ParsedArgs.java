/*
 * Wraps a parsed commons-cli CommandLine and answers lookups by option name: value gives the
 * option's first value, values gives all of them, and either gives null when the option is absent.
 */
package cli;

import org.apache.commons.cli.CommandLine;

/**
 * The options found on a command line.
 */
public class ParsedArgs {

    private final CommandLine line;

    public ParsedArgs(final CommandLine line) {
        this.line = line;
    }

    public boolean has(final String name) {
        return line.hasOption(name);
    }

    public String value(final String name) {
        return line.getOptionValue(name);
    }

    public String[] values(final String name) {
        return line.getOptionValues(name);
    }
}
