/*
 * Base class for opcode handlers, which InstructionExecutor calls once per executed non-branch
 * word. Each handler fixes how many operand steps precede and follow its own word. span is 1 plus
 * both counts, and intOperands and longOperands read the executor's ring record that many steps
 * back; for example, 1 pre and 2 post operands give span 4. The remaining accessors return one
 * record, or one field of it, a given number of steps back, with 0 meaning the current step.
 */
package emulator;

import trace.Insn;

abstract class OpHandler {
    final int preOperands;
    final int postOperands;

    OpHandler(int postOperands) {
        this(0, postOperands);
    }

    OpHandler(int preOperands, int postOperands) {
        this.preOperands = preOperands;
        this.postOperands = postOperands;
    }

    OpHandler(Insn insn) {
        this(insn.preOperandCount(), insn.postOperandCount());
    }

    abstract void apply(InstructionExecutor exec, CycleCounter cycles);

    final int span() {
        return 1 + preOperands + postOperands;
    }

    int[] intOperands(InstructionExecutor exec) {
        return intsAt(exec, span());
    }

    int firstInt(InstructionExecutor exec, int back) {
        return exec.intsAt(back)[0];
    }

    int secondInt(InstructionExecutor exec, int back) {
        return exec.intsAt(back)[1];
    }

    int thirdInt(InstructionExecutor exec, int back) {
        return exec.intsAt(back)[2];
    }

    int[] intsAt(InstructionExecutor exec, int back) {
        return exec.intsAt(back);
    }

    long firstLong(InstructionExecutor exec, int back) {
        return exec.longsAt(back)[0];
    }

    long[] longOperands(InstructionExecutor exec) {
        return longsAt(exec, span());
    }

    long[] longsAt(InstructionExecutor exec, int back) {
        return exec.longsAt(back);
    }
}
