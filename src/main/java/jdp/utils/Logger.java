/*
 * Writes log lines to the console, to three shared append-mode files and, per thread, to an
 * in-memory cache or the thread's own file. Output passes through log(LogLevel, String, String),
 * which filters by level, formats by context, and routes by level to the shared writers and then
 * to the calling thread's cache or writer. The three-argument log method and the create and close
 * methods are synchronized on the class. For each thread the order is createThreadLogCache,
 * logging, createThreadWriter to replay the cache into a file, more logging, then
 * closeThreadLogging.
 */
package jdp.utils;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import jdp.jdclient.Main;

public class Logger {
	private static Writer writer = null;
	private static Writer errorWriter = null;
	private static Writer handWriter = null;

	/**
	 * Both maps are keyed by getThreadId, e.g. THREAD_12. A thread's cache lasts from
	 * createThreadLogCache until createThreadWriter or closeThreadLogging removes it.
	 */
	private static HashMap<String, Writer> threadWriterMap = new HashMap<>();
	private static HashMap<String, String> threadLogCacheMap = new HashMap<>();

	public static String getApplicationId() {
		return application_id;
	}

	/**
	 * The id is "A", a 14-digit timestamp, then p_name. log cuts it to 25 columns, which leaves 10
	 * characters for p_name. Call this before logging any column-format line, because that path
	 * reads the id's length.
	 */
	public static void setApplicationId(String p_name) {
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		application_id = "A" + timeStamp + p_name;
	}

	private static String application_id = null;

	/**
	 * Both lines share one random errorId, so the exception and the command list can be matched in
	 * the error log.
	 */
	public static void log(Exception e, List<String> receivedCommandList) {
		String errorId = UUID.randomUUID().toString();

		log(LogLevel.ERROR, "APPLICATION_ERROR", errorId + " " + e.getMessage() + " " + stackTraceToString(e.getStackTrace()));
		log(LogLevel.ERROR, "HAND_COMMAND_LIST", errorId + " " + receivedCommandList.toString());
	}

	/**
	 * ERROR lines are always kept. Each other level is dropped only when its log_ property is
	 * exactly "false"; a missing property counts as "true".
	 */
	public static synchronized void log(LogLevel level, String logContext, String message) {
		if (Main.prop.getProperty("log_INFO", "true").equals("false") && LogLevel.INFO.equals(level)) return;
		if (Main.prop.getProperty("log_DEBUG", "true").equals("false") && LogLevel.DEBUG.equals(level)) return;
		if (Main.prop.getProperty("log_WARN", "true").equals("false") && LogLevel.WARN.equals(level)) return;
		if (Main.prop.getProperty("log_HAND", "true").equals("false") && LogLevel.HAND.equals(level)) return;
		try {
			if (writer == null) {
				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("JDP_LOG.txt", true), "utf-8"));
			}
			if (errorWriter == null) {
				errorWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("JDP_ERROR_LOG.txt", true), "utf-8"));
			}
			if (handWriter == null) {
				handWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("JDP_HAND_LOG.txt", true), "utf-8"));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String output_line;
		// HAND_COMMAND_LIST lines carry only a prefix. HAND_LOG lines get a timestamp to the
		// second and a new random id each, and they are not printed to the console.
		if ("HAND_COMMAND_LIST".equals(logContext)) {
			output_line = "HAND_COMMAND_LIST: " + message;
			System.out.println(output_line);

		} else if ("HAND_LOG".equals(logContext)) {
			String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			output_line = timeStamp + " id:" + UUID.randomUUID() + " HAND_LOG:" + message;
		} else {
			// toFixedLength fixes the columns at 25, 13, 5 and 25 characters, so level WARN
			// becomes "WARN " and a 30-character context is cut to 25.
			String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
			String finalID = toFixedLength(getApplicationId(), 25);
			String finalLevel = toFixedLength(level.toString(), 5);
			String finalLogContext = toFixedLength(logContext, 25);
			String finalThreadID = toFixedLength(getThreadId(), 13);

			output_line = timeStamp + "   " + finalID + "   " + finalThreadID + "   " + finalLevel + "   " + finalLogContext + "   " + message;
			System.out.println(output_line);
		}

		// With no break, the cases fall through: HAND lines reach the hand, error and main files,
		// ERROR lines reach the error and main files, and other levels reach only the main file.
		switch (level) {
			case HAND:
				writeLog(handWriter, output_line);
			case ERROR:
				writeLog(errorWriter, output_line);
			default:
				writeLog(writer, output_line);
		}

		// thread specific logging
		if (threadLogCacheMap.containsKey(getThreadId())) {
			String logCache = threadLogCacheMap.get(getThreadId());
			logCache = logCache + output_line + System.lineSeparator();
			threadLogCacheMap.put(getThreadId(), logCache);
		}
		if (threadWriterMap.containsKey(getThreadId())) {
			Writer threadWriter = threadWriterMap.get(getThreadId());
			try {
				threadWriter.write(output_line);
				threadWriter.write(System.lineSeparator());
				threadWriter.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void writeLog(Writer writer, String output_line) {
		// A writer that could not be opened is skipped; opening is retried on the next call.
		if (writer == null) {
			return;
		}
		try {
			writer.write(output_line);
			writer.write(System.lineSeparator());
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This line is logged first, while the writers are still open, so the shutdown itself is
	 * recorded.
	 */
	public static synchronized void closeLogging() {
		log(LogLevel.DEBUG, "LOGGER", "Closing main log WRITERS");
		try {
			if (writer != null) {
				writer.close();
			}
			if (errorWriter != null) {
				errorWriter.close();
			}
			if (handWriter != null) {
				handWriter.close();
			}
		} catch (IOException e) {
			log(LogLevel.ERROR, "LOGGER", e.toString() + ": " + e.getMessage());
			log(LogLevel.ERROR, "LOGGER", stackTraceToString(e.getStackTrace()));
		}
	}

	/**
	 * Each Closing line is logged before its target is removed, so it still lands in the thread's
	 * cache or file. The Closed lines reach only the shared outputs.
	 */
	public static synchronized void closeThreadLogging() {
		if (threadLogCacheMap.containsKey(getThreadId())) {
			log(LogLevel.DEBUG, "LOGGER", "Closing thread log CACHE for " + getThreadId() + ". Map size: " + threadLogCacheMap.size());
			threadLogCacheMap.remove(getThreadId());
			log(LogLevel.DEBUG, "LOGGER", "Closed CACHE. Map size: " + threadLogCacheMap.size());
		}
		if (threadWriterMap.containsKey(getThreadId())) {
			log(LogLevel.DEBUG, "LOGGER", "Closing thread log WRITER for " + getThreadId() + ". Map size: " + threadWriterMap.size());
			try {
				threadWriterMap.get(getThreadId()).close();
				threadWriterMap.remove(getThreadId());
				log(LogLevel.DEBUG, "LOGGER", "Closed WRITER. Map size: " + threadWriterMap.size());
			} catch (IOException e) {
				log(LogLevel.ERROR, "LOGGER", e.toString() + ": " + e.getMessage());
				log(LogLevel.ERROR, "LOGGER", stackTraceToString(e.getStackTrace()));
			}
		}
	}

	/**
	 * Registers the file for the calling thread, then writes out and drops the thread's cache, so
	 * earlier lines come before later ones. If the file cannot be opened, nothing is registered
	 * and the cache stays.
	 */
	public static synchronized void createThreadWriter(String filePath) {
		try {
			Writer threadWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath, true), "utf-8"));
			threadWriterMap.put(getThreadId(), threadWriter);
			if (threadLogCacheMap.containsKey(getThreadId())) {
				threadWriter.write(threadLogCacheMap.get(getThreadId()));
				threadWriter.flush();
				threadLogCacheMap.remove(getThreadId());
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static synchronized void createThreadLogCache() {
		threadLogCacheMap.put(getThreadId(), "");
	}

	private static String getThreadId() {
		return "THREAD_" + Thread.currentThread().getId();
	}

	private static String toFixedLength(String str, int sz) {
		int len = str.length();
		String ret;
		if (len == sz) {
			ret = str;
		} else if (len > sz) {
			ret = str.substring(0, sz);
		} else {
			StringBuilder sb = new StringBuilder(str);
			char[] ch = new char[sz - len];
			Arrays.fill(ch, ' ');
			sb.append(ch);
			ret = sb.toString();
		}
		return ret;
	}

	/**
	 * Each frame is prefixed with " <---" so a whole trace fits on one line.
	 */
	public static String stackTraceToString(StackTraceElement[] stackTraceList) {
		String result = "";
		for (int i = 0; i < stackTraceList.length; i++) {
			result = result + " <---" + stackTraceList[i].toString();
		}
		return result;
	}
}
