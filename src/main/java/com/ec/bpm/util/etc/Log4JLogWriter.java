/*
 * Collects appended text in a line buffer and sends each finished line to a log4j logger, at one
 * level fixed by the chosen factory method. Each line is prefixed with four spaces per indentation
 * level. Text stays in the buffer until newLine, flush or close writes it. The Supplier overloads
 * build their text only when that level was enabled at construction, so costly messages are
 * skipped.
 */
package com.ec.bpm.util.etc;

import com.ec.bpm.util.ITextWriter;

import java.util.function.Supplier;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public class Log4JLogWriter implements ITextWriter {
    /**
     * Priority code for trace that no Level constant in the writeLog switch may share, since equal
     * case labels would not compile.
     */
    private static final int TracingPriority = -700;
    private int logPriority;
    /**
     * Holds the text of the line being built, and is emptied after each write.
     */
    private StringBuilder currentLine;
    private org.apache.log4j.Logger logger;
    private int indentationLevel;
    private String indentationString;
    /**
     * Captured once at construction, so later changes to the logger's level do not affect the
     * Supplier overloads.
     */
    private boolean isLogPriorityEnabled;

    private Log4JLogWriter(int logPriority, boolean isLogPriorityEnabled, Logger logger){
        this.logPriority = logPriority;
        this.logger = logger;
        this.isLogPriorityEnabled = isLogPriorityEnabled;
        this.indentationString = "    ";
        this.currentLine = new StringBuilder(37);
    }

    public static Log4JLogWriter ofDebug(Logger logger){
        // Each factory fixes the level and records whether the logger accepts that level at this
        // moment.
        return new Log4JLogWriter(Level.DEBUG_INT, logger.isDebugEnabled(), logger);
    }

    public static Log4JLogWriter ofError(Logger logger){
        return new Log4JLogWriter(Level.ERROR_INT, logger.isEnabledFor(Priority.ERROR), logger);
    }

    public static Log4JLogWriter ofWarning(Logger logger){
        return new Log4JLogWriter(Level.WARN_INT, logger.isEnabledFor(Priority.WARN), logger);
    }

    public static Log4JLogWriter ofInfo(Logger logger){
        return new Log4JLogWriter(Level.INFO_INT, logger.isInfoEnabled(), logger);
    }

    public static Log4JLogWriter ofFatal(Logger logger){
        return new Log4JLogWriter(Level.FATAL_INT, logger.isEnabledFor(Priority.FATAL), logger);
    }

    public static Log4JLogWriter ofTrace(Logger logger){
        return new Log4JLogWriter(TracingPriority, logger.isTraceEnabled(), logger);
    }

    /**
     * With buffered text this writes the text. With an empty buffer it logs an indentation-only
     * line, so blank lines still show up.
     */
    @Override public ITextWriter newLine(){
        if(currentLine.length() > 0){
            flush();
        }else{
            writeLog("");
        }
        return this;
    }

    /**
     * This overload appends whether or not the level is enabled; log4j filters the line only when
     * it is written.
     */
    @Override public ITextWriter append(String text){
        currentLine.append(text);
        return this;
    }

    /**
     * The supplier is not called when the level was disabled at construction, so neither its cost
     * nor its side effects occur.
     */
    public ITextWriter append(Supplier<String> logSupplier){
        if(isLogPriorityEnabled){
            append(logSupplier.get());
        }
        return this;
    }

    /**
     * Appends and ends the line in one step, only when enabled. When the level is disabled, text
     * already in the buffer stays pending.
     */
    public ITextWriter appendLine(Supplier<String> logSupplier){
        if(isLogPriorityEnabled){
            append(logSupplier.get());
            newLine();
        }
        return this;
    }

    /**
     * A negative increase lowers the level, clamped at zero. Example: level 1 with an increase of
     * -3 gives 0.
     */
    @Override public ITextWriter increaseIndentationLevel(int increase){
        indentationLevel += increase;
        if(indentationLevel < 0){
            indentationLevel = 0;
        }
        return this;
    }

    /**
     * Empty because line breaks come from separate logger calls, not from characters in the text.
     */
    @Override public String getNewLineChar(){
        return "";
    }

    @Override public int getIndentationLevel(){
        return indentationLevel;
    }

    /**
     * Close only writes pending text; the logger and this writer stay usable afterward.
     */
    @Override public void close(){
        flush();
    }

    /**
     * Writes and clears only when there is buffered text, so repeated flushes never log blank
     * lines.
     */
    @Override public void flush(){
        if(currentLine.length() > 0){
            writeLog(currentLine.toString());
            currentLine.setLength(0);
        }
    }

    /**
     * Indentation is applied at write time, so the level in effect at newLine or flush covers the
     * whole line. Example: level 2 gives eight spaces.
     */
    private String appendIndentation(String message){
        StringBuilder indentationStrBuilder = new StringBuilder();
        for(int i=0; i < indentationLevel; i++){
            indentationStrBuilder.append(indentationString);
        }
        String indentationStr = indentationStrBuilder.toString();
        return indentationStr + message;
    }

    /**
     * Sends the message, indented by the current level, at the priority fixed at construction.
     * OFF drops it, and any unknown priority goes to info.
     */
    private void writeLog(String message){
        message = appendIndentation(message);
        switch(logPriority){
            case TracingPriority:
                logger.trace(message);
                break;
            case Level.DEBUG_INT:
                logger.debug(message);
                break;
            case Level.INFO_INT:
                logger.info(message);
                break;
            case Level.WARN_INT:
                logger.warn(message);
                break;
            case Level.ERROR_INT:
                logger.error(message);
                break;
            case Level.FATAL_INT:
                logger.fatal(message);
                break;
            case Level.OFF_INT:
                break;
            default:
                logger.info(message);
                break;
        }
    }
}
