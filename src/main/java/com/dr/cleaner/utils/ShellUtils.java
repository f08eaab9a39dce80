package com.dr.cleaner.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs shell commands in one "su" (root) or "sh" process, found through PATH, and gives its exit
 * code.
 */
public class ShellUtils {

    /**
     * Runs "echo root" as root; true when the root shell ran it.
     */
    public static boolean checkRootPermission() {
        List<String> commands = new ArrayList<>();
        commands.add("echo root");
        return execCommand(commands, true, false).result == 0;
    }

    /**
     * Writes the commands, one a line, to a new root or plain shell and waits for it. The result
     * is the shell's exit code: 0 when every command succeeded, else that of the first one that
     * failed, after which none runs; 0 when there is no command; -1 when the shell cannot be
     * started.
     * With isNeedResultMsg the output and error text are kept too.
     */
    public static CommandResult execCommand(List<String> commands, boolean isRoot, boolean isNeedResultMsg) {
        if (commands == null || commands.isEmpty()) {
            return new CommandResult(0, null, null);
        }
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            // a command that fails stops the shell, so its exit code is the result
            os.writeBytes("set -e\n");
            for (String command : commands) {
                if (command != null) {
                    os.write(command.getBytes());
                    os.writeBytes("\n");
                }
            }
            os.writeBytes("exit\n");
            os.flush();
            os.close();
            String successMsg = read(process.getInputStream());
            String errorMsg = read(process.getErrorStream());
            int result = process.waitFor();
            if (!isNeedResultMsg) {
                return new CommandResult(result, null, null);
            }
            return new CommandResult(result, successMsg, errorMsg);
        } catch (Exception e) {
            return new CommandResult(-1, null, e.getMessage());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Puts s in single quotes for the shell, so that it stays one word whatever it holds, e.g.
     * a/.C$D gives 'a/.C$D' and it's gives 'it'\''s'.
     */
    public static String quote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }

    private static String read(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append('\n');
        }
        reader.close();
        return sb.toString();
    }

    public static class CommandResult {
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }
}
