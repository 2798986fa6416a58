/*
 * Stand-in for the printer maker's command SDK, which no registry serves: only the commands that
 * PrinterService uses, as ESC/POS bytes. The last byte of each is the parameter, written in place.
 */
package zj.com.command.sdk;

public class Command {

    /** GS ! n: character size. */
    public static byte[] GS_ExclamationMark = new byte[] {0x1D, 0x21, 0x00};

    /** ESC a n: justification, 0 left, 1 center, 2 right. */
    public static byte[] ESC_Align = new byte[] {0x1B, 0x61, 0x00};
}
