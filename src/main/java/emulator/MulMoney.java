/*
 * Multiplies two money operands and divides by the money scale through a fixed-point reciprocal.
 * The product is multiplied by 2^82 / scale and shifted right by 82, then raised by one when bit
 * 81 is set, which rounds half up. E.g. scale 100, 150 times 250 gives 375.
 */
package emulator;

import java.math.BigInteger;
import trace.Insn;

class MulMoney extends OpHandler {
    MulMoney() {
        super(Insn.MUL_MONEY);
    }

    @Override void apply(InstructionExecutor executor,
                         CycleCounter counter) {
        long[] longs = longOperands(executor);
        BigInteger lv = BigInteger.valueOf(longs[0]),
            rv = BigInteger.valueOf(longs[1]),
            mul = BigInteger.ONE.shiftLeft(82)
                .divide(BigInteger.valueOf(executor.moneyScale())),
            result = lv.multiply(rv).multiply(mul);
        BigInteger floor = result.shiftRight(82);
        if (result.testBit(81)) {
            floor = floor.add(BigInteger.ONE);
        }
        executor.reply(floor.longValue());
    }
}
