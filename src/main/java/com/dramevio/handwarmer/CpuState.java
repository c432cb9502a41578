package com.dramevio.handwarmer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

//cpu使用率の元になる/proc/statの先頭行(cpu user nice system idle ...)を読む機能
public class CpuState {

	/** The counters of the first line of /proc/stat, in order; null where it can't be read. */
	long[] ticks;

	public void run() {
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
			String[] fields = reader.readLine().trim().split("\\s+");
			long[] counters = new long[fields.length - 1];
			for (int i = 1; i < fields.length; i++) {
				counters[i - 1] = Long.parseLong(fields[i]);
			}
			ticks = counters;
		} catch (IOException e) {
			// ticks stays null; where every read fails, templcal shows only the label.
		}
	}
}
