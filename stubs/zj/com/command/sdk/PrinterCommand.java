/*
 * Stand-in for the printer maker's command SDK, which no registry serves: only the commands that
 * PrinterService uses, each returning its ESC/POS bytes with the given parameter.
 */
package zj.com.command.sdk;

public class PrinterCommand {

    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;

    /** ESC E n: bold on when n's lowest bit is 1. */
    public static byte[] POS_Set_Bold(int bold) {
        return command(ESC, 'E', bold);
    }

    /** ESC J n: print the buffer and feed n dots. */
    public static byte[] POS_Set_PrtAndFeedPaper(int feed) {
        return command(ESC, 'J', feed);
    }

    /** GS B n: white/black reverse on when n's lowest bit is 1. */
    public static byte[] POS_Set_Inverse(int inverse) {
        return command(GS, 'B', inverse);
    }

    /** ESC - n: underline off (0), one dot (1) or two dots (2) thick. */
    public static byte[] POS_Set_UnderLine(int underline) {
        return command(ESC, '-', underline);
    }

    /** GS V m: cut the paper, full (0) or partial (1). */
    public static byte[] POS_Set_Cut(int cut) {
        return command(GS, 'V', cut);
    }

    private static byte[] command(byte prefix, char name, int parameter) {
        return new byte[] {prefix, (byte) name, (byte) parameter};
    }
}
