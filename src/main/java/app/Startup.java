/*
 * Holds a program's title and logger name and offers shared start-up steps. configure must run
 * before start, which logs the title under that logger. parse and printUsage both hand the
 * OptionSet's commons-cli Options to commons-cli.
 */
package app;

import cli.ArgsException;
import cli.OptionSet;
import cli.ParsedArgs;
import log.Logger;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.ParseException;

/**
 * Start-up steps shared by the tool chain's programs.
 */
public class Startup {

    private static String title;

    private static String component;

    public static void configure(final String title, final String component) {
        Startup.title = title;
        Startup.component = component;
    }

    public static void start() {
        Logger.getLogger(component).info(title, " started");
    }

    public static ParsedArgs parse(final OptionSet options, final String[] args)
            throws ArgsException {
        try {
            // Each call builds a fresh DefaultParser. A commons-cli ParseException, such as one
            // for an unknown option, is rethrown as ArgsException with the same message.
            return new ParsedArgs(new DefaultParser().parse(options.getOptions(), args));
        } catch (final ParseException e) {
            throw new ArgsException(e);
        }
    }

    public static void printUsage(final String jar, final String header,
            final OptionSet options, final String footer) {
        new HelpFormatter().printHelp("java -jar " + jar, header, options.getOptions(), footer,
            true);
    }
}
