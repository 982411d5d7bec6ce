package emulator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import trace.Insn;

class DivMoney extends OpHandler {
    DivMoney() {
        super(Insn.DIV_MONEY);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        // Rescales the dividend so the quotient keeps the money scale; a zero divisor throws.
        executor.reply(BigDecimal.valueOf(arg[0])
            .multiply(BigDecimal.valueOf(executor.moneyScale()))
            .divide(BigDecimal.valueOf(arg[1]), 0, RoundingMode.HALF_UP)
            .longValue());
    }
}
