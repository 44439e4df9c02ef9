package com.renritor.model.upd.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.jkiss.dbeaver.Log;

/**
 * The start: reads one request message a line from standard input and writes each answer as one
 * line on standard output.
 */
public class UPDServerMain extends UPDMessageHandler {
    private static final Log log = Log.getLog(UPDServerMain.class);

    private final PrintStream out;

    public UPDServerMain(UPDServerBase server, PrintStream out) {
        super(server);
        this.out = out;
    }

    @Override
    protected synchronized void sendMessageAsync(String message) {
        out.println(message);
        out.flush();
    }

    public void run(BufferedReader in) throws IOException {
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            try {
                handle(line);
            } catch (RuntimeException e) {
                // A message that is no request envelope gets no answer.
                log.error("Bad message: " + line, e);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        new UPDServerMain(new UPDServer(), out).run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }
}
