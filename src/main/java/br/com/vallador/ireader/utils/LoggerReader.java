/*
 * Lazily builds one shared Logger that appends to ireader.log in the ireader folder under
 * user.home; callers reach it through getInstance().logger. If the file can't be opened, the error
 * is logged and the logger keeps its default handlers.
 */
package br.com.vallador.ireader.utils;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Log of the identifications, written to ireader.log beside the database (~/ireader).
 */
public class LoggerReader {

    private static LoggerReader instance;

    public final Logger logger = Logger.getLogger(LoggerReader.class.getName());

    private LoggerReader() {
        try {
            File pasta = new File(System.getProperty("user.home"), "ireader");
            pasta.mkdirs();
            FileHandler arquivo = new FileHandler(new File(pasta, "ireader.log").getAbsolutePath(), true);
            arquivo.setFormatter(new SimpleFormatter());
            logger.addHandler(arquivo);
        } catch (IOException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }

    public static synchronized LoggerReader getInstance() {
        if (instance == null) {
            // getInstance is synchronized, so concurrent first calls still build one instance and
            // add the file handler once.
            instance = new LoggerReader();
        }
        return instance;
    }
}
