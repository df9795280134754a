/*
 * Holds one process's identity and a CPU-time sample taken in the constructor; cpuUsage starts at
 * 0 until setCpuUsage stores a value compared against a later sample.
 */
package cz.cr.device;

/**
 * A running process: its pid, process name and package, with the CPU times read when it was
 * listed, so CpuUsage can compare them with a later reading.
 */
public class ProcessInfo {
    private int pid;
    private String name;
    private String packageName;
    private long processCpuTime;
    private long totalCpuTime;
    private float cpuUsage;

    public ProcessInfo(int pid, String name, String packageName) {
        this.pid = pid;
        this.name = name;
        this.packageName = packageName;
        // Both samples are read together so that the process time and the total time describe the
        // same moment; each instance built costs one pair of reads.
        this.processCpuTime = CpuUsage.readProcessCpuTime(pid);
        this.totalCpuTime = CpuUsage.readTotalCpuTime();
    }

    public int getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getProcessCpuTime() {
        return processCpuTime;
    }

    public long getTotalCpuTime() {
        return totalCpuTime;
    }

    public float getCpuUsage() {
        return cpuUsage;
    }

    public void setCpuUsage(float cpuUsage) {
        this.cpuUsage = cpuUsage;
    }
}
