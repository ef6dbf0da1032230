/*
 * Starts TimerScheduleHandler's schedules from main; its non-daemon timers keep the process
 * running.
 */
package com.ai.safe.timer;

public class TimerScheduleHandleTest {

	public static void main(String[] args) {
		TimerScheduleHandler.initTimerSchedule();
	}
}
