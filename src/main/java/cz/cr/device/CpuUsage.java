/*
 * Estimates how much CPU each running process uses by comparing cumulative tick counters from
 * /proc across a one-second gap. readTotalCpuTime sums the aggregate counters in /proc/stat, and
 * readProcessCpuTime sums one process's counters from /proc/<pid>/stat. getCpuUsageList takes its
 * baseline from the values each ProcessInfo already carries from ProcessUtil.listRunningProcesses,
 * sleeps, resamples both counters, stores a whole-number percentage and sorts the list from
 * busiest down. The calling thread blocks for at least one second.
 */
package cz.cr.device;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CpuUsage {

    /**
     * Returns the sum of the first seven counters on the aggregate line, or 0 when the line is
     * short or anything fails.
     */
    public static long readTotalCpuTime() {
        long total = 0;
        try {
            BufferedReader cpuInfoReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/stat")), 2048);
            String statLine = cpuInfoReader.readLine();
            cpuInfoReader.close();

            // The aggregate line begins with "cpu" and two spaces, so index 1 is an empty string
            // and indices 2 through 8 hold the counters. The total is their plain sum, whatever
            // the local names suggest.
            String[] cpuInfos = statLine.split(" ");

            if (cpuInfos.length > 8) {
                long idletime = Long.parseLong(cpuInfos[8]);
                long cpuTime = Long.parseLong(cpuInfos[2])
                        + Long.parseLong(cpuInfos[3])
                        + Long.parseLong(cpuInfos[4])
                        + Long.parseLong(cpuInfos[6])
                        + Long.parseLong(cpuInfos[5])
                        + Long.parseLong(cpuInfos[7]);
                total = idletime + cpuTime;
            } else {
                return 0;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return total;
    }

    /**
     * Returns the sum of indices 13 to 16 of the split stat line. A non-positive pid, a short line
     * or any exception yields 0.
     */
    public static long readProcessCpuTime(int pid) {
        long total = 0;
        if (pid <= 0) return 0;
        try {
            BufferedReader cpuInfoReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + pid + "/stat")), 2048);

            String statLine = cpuInfoReader.readLine();
            cpuInfoReader.close();
            String[] cpuInfos = statLine.split(" ");
            if (cpuInfos.length > 16) {
                long processcpu = Long.parseLong(cpuInfos[16]);
                long cpuTime = Long.parseLong(cpuInfos[13])
                        + Long.parseLong(cpuInfos[14])
                        + Long.parseLong(cpuInfos[15]);

                total = processcpu + cpuTime;
            } else {
                return 0;
            }

        } catch (Exception ex) {
        }
        return total;
    }
    public static List<ProcessInfo> getCpuUsageList(Context c){
        List<ProcessInfo> plist = ProcessUtil.listRunningProcesses(c);
        try {

            // The gap between the baseline taken during listing and the resample below. Without
            // it, both readings would be almost equal and every diff would be near zero.
            Thread.sleep(1000);

        } catch (Exception e) {
        }

        for (int i = 0; i < plist.size(); i++) {
            try {
                long old_process_time = plist.get(i).getProcessCpuTime();
                long old_total_time = plist.get(i).getTotalCpuTime();
                long new_process_time = readProcessCpuTime(plist.get(i).getPid());
                // The total is reread for every process, so each process is measured against a
                // slightly different window.
                long new_total_time = readTotalCpuTime();
                float result = 0;
                // Guards against dividing by zero when the total has not advanced. Example:
                // processDiff 30 and totalDiff 400 gives 30*100/400 = 7.5, which Math.round turns
                // into 8.
                if (new_total_time > old_total_time) {
                    long processDiff = new_process_time - old_process_time;
                    long totalDiff = new_total_time - old_total_time;
                    result = Math.round(processDiff * 100 / (float) totalDiff);
                }
                PushLogger.debug("" + plist.get(i).getName() + " cpu usage:" + result);
                PushLogger.debug("old:" + old_process_time + "," + old_total_time + " new:" + new_process_time + "," + new_total_time);
                // A negative or over-100 value, for example when the process read failed and
                // returned 0, is skipped and leaves that entry's stored usage unchanged.
                if (result < 0 || result > 100) {
                    continue;
                }

                plist.get(i).setCpuUsage(result);


            }catch (Exception e){

            }


        }
        // Collections.sort is stable, so processes with equal usage keep the order they had in the
        // list.
        Collections.sort(plist, new ProcessCpuComparator());

        return plist;

    }

    /**
     * Orders by descending cpu usage: a larger value sorts first, and equal values compare as 0.
     */
    private static class ProcessCpuComparator implements Comparator<ProcessInfo> {
        @Override
        public int compare(ProcessInfo lhs, ProcessInfo rhs) {
            return compareByCpuUsage(lhs, rhs);
        }
        public int compareByCpuUsage(ProcessInfo lhs, ProcessInfo rhs){
            if(lhs.getCpuUsage()>rhs.getCpuUsage()){
                return -1;
            }else if(lhs.getCpuUsage()<rhs.getCpuUsage()){
                return 1;
            }else{
                return 0;
            }

        }
    }
}
