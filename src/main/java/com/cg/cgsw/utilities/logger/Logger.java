/*
 * Writes one line per call, made of a timestamp, the level, the simple class name of the source
 * (or of the Class itself) and the message. ERROR lines go to System.err and all other levels to
 * System.out. Each line is also appended to ../trace/AdminTool.trace, relative to the working
 * directory. All callers share one instance, and write is synchronized so that lines from
 * different threads do not interleave.
 */
package com.cg.cgsw.utilities.logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes the trace of the program to System.out / System.err (which the console mirrors)
 * and appends it to the trace file in ../trace.
 */
public class Logger {
	private static final Logger INSTANCE = new Logger();
	private static final String TRACE_FILE = ".." + File.separator + "trace" + File.separator + "AdminTool.trace";

	public static Logger getInstance() {
		return INSTANCE;
	}

	public void debug(Object source, Object message) {
		write("DEBUG", source, message, null);
	}

	public void info(Object source, Object message) {
		write("INFO", source, message, null);
	}

	public void error(Object source, Object message) {
		// When the message is itself a Throwable, its stack trace is recorded as well.
		write("ERROR", source, message, message instanceof Throwable ? (Throwable) message : null);
	}

	public void error(Object source, Object message, Throwable throwable) {
		write("ERROR", source, message, throwable);
	}

	private synchronized void write(String level, Object source, Object message, Throwable throwable) {
		String name = source instanceof Class ? ((Class<?>) source).getSimpleName()
				: source == null ? "" : source.getClass().getSimpleName();
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + level + " [" + name + "] " + message;
		PrintStream out = "ERROR".equals(level) ? System.err : System.out;
		out.println(line);
		// The console leaves out the stack trace when the throwable is the message itself, but the
		// trace file below still gets it.
		if (throwable != null && throwable != message) {
			throwable.printStackTrace(out);
		}
		File traceFile = new File(TRACE_FILE);
		// If the trace folder is missing, nothing is written to the file. Write errors only print
		// a note to System.err and never reach the caller.
		if (traceFile.getParentFile().isDirectory()) {
			try (PrintWriter writer = new PrintWriter(new FileWriter(traceFile, true))) {
				writer.println(line);
				if (throwable != null) {
					throwable.printStackTrace(writer);
				}
			} catch (IOException e) {
				System.err.println("Trace file not writable: " + e.getMessage());
			}
		}
	}
}
