/*
 * Accumulates the simulated cost of handling packets as two totals: a time kept in TimeBase's base
 * unit and a count of ALU clock cycles. Each cost method adds a fixed nanosecond amount, an
 * ALU-clock amount, or both, through addCost. addCost converts every amount into the time total
 * and also counts ALU-clock amounts. copy returns an independent snapshot, since both fields are
 * primitives.
 */
package emulator;

import wire.PacketInfo;

public class CycleCounter {

    private double nanos;
    private long aluCycles;

    CycleCounter(double initialTime) {
        nanos = initialTime;
        aluCycles = 0;
    }

    private CycleCounter(CycleCounter other) {
        nanos = other.nanos;
        this.aluCycles = other.aluCycles;
    }

    public void addPacketCost() {
        addCost(176, TimeBase.NANOSECOND);
        addCost(25, TimeBase.ALU_CLOCK);
    }

    public void addSendCost() {
        addCost(176, TimeBase.NANOSECOND);
        addCost(25, TimeBase.ALU_CLOCK);
    }

    public void addRecvCost() {
        addCost(325, TimeBase.NANOSECOND);
        addCost(5, TimeBase.ALU_CLOCK);
    }

    public void addCallCost() {
        addCost(1100, TimeBase.NANOSECOND);
        addCost(25, TimeBase.ALU_CLOCK);
    }

    public void addWaitCost() {
        addCost(500, TimeBase.NANOSECOND);
        addCost(25, TimeBase.ALU_CLOCK);
    }

    /**
     * ALU_CLOCK amounts go into both totals, so the time also covers them; other bases only add
     * time. The cast back to long truncates any fraction of amount.
     */
    private void addCost(double amount, TimeBase type) {
        nanos += type.toBase(amount);
        if (type == TimeBase.ALU_CLOCK) {
            aluCycles += amount;
        }
    }

    public void addCyclesFor(long cycles, PacketInfo packetInfo) {
        addCost(cycles, TimeBase.ALU_CLOCK);
    }

    public void addReadCost(PacketInfo packetInfo) {
        // For example, an input tuple size of 6 costs 16 ALU cycles.
        addCost(10 + packetInfo.inTupleSize(), TimeBase.ALU_CLOCK);
    }

    public void addWriteCost(PacketInfo packetInfo) {
        addCost(2 + packetInfo.outTupleSize(), TimeBase.ALU_CLOCK);
    }

    public CycleCounter copy() {
        return new CycleCounter(this);
    }

    public long getAluCycles() {
        return aluCycles;
    }

    public double getNanos() {
        return TimeBase.NANOSECOND.fromBase(nanos);
    }
}
