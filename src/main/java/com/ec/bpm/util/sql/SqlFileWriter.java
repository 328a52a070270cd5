package com.ec.bpm.util.sql;

import com.ec.bpm.util.TextWriter;

import java.io.Writer;

/**
 * A SQL writer including following features:
 * <ul>
 * <li>Define Mode support</li>
 * </ul>
 *
 */
public class SqlFileWriter extends TextWriter {

    private boolean defineOn;
    private boolean headerWritten;
    private boolean autoWriteHeader;
    private boolean inBeforeDoAppend;

    public SqlFileWriter(boolean autoWriteHeader) {
        super();
        this.autoWriteHeader = autoWriteHeader;
    }

    public SqlFileWriter(Writer writer, boolean autoWriteHeader) {
        super(writer);
        this.autoWriteHeader = autoWriteHeader;
    }

    /**
     * Writes "set define on;" or "set define off;" from the current defineOn, followed by a new
     * line.
     */
    public SqlFileWriter writeFileHeader() {
        // Marked first, so the appends below do not make beforeDoAppend write it again.
        headerWritten = true;

        // Set define
        this.writeSetDefine(this.defineOn);

        // New line
        this.newLine();

        return this;
    }

    @Override
    protected void beforeDoAppend(String str) {
        // Appends made by writeFileHeader call back into this hook, and the flag stops that
        // recursion. The flag is never cleared, so only the first append checks for the header.
        if (inBeforeDoAppend) {
            return;
        }

        inBeforeDoAppend = true;

        if (!headerWritten && autoWriteHeader) {
            writeFileHeader();
        }
    }

    public void setAutoWriteHeader(boolean autoWriteHeader) {
        this.autoWriteHeader = autoWriteHeader;
    }

    public boolean isHeaderWritten() {
        return headerWritten;
    }

    public boolean isAutoWriteHeader() {
        return autoWriteHeader;
    }

    protected void writeSetDefine(boolean on) {
        this.newLine()
                .append("set define ")
                .appendWhen(on, "on")
                .appendWhen(!on, "off")
                .append(";");
    }

    public boolean isDefineOn() {
        return defineOn;
    }

    /**
     * Change the define mode.
     *
     * @param defineOn whether the header sets define on
     */
    public void setDefineOn(boolean defineOn) {
        // Has no effect on a header that was already written.
        this.defineOn = defineOn;
    }
}
