/*
 * Runs the given executable with a command and arguments as a child process and returns its
 * standard output line by line; forEachRef passes its arguments to the for-each-ref command.
 */
package com.ixbetro.gradle.git

import org.apache.commons.lang.StringUtils

class Git {

    final String executable

    Git(String executable) {
        this.executable = executable
    }

    List<String> execute(String command, String... args) {
        def result = []
        // Joins the arguments into one string, which exec splits on whitespace, so an argument
        // that contains spaces becomes several.
        def proc = Runtime.getRuntime().exec("${executable} ${command} ${StringUtils.join(args, " ")}")

        try {
            def s = new Scanner(proc.getInputStream())

            try{
                while(s.hasNextLine())
                    result << s.nextLine()
            } finally {
                s.close()
            }
        } finally {
            // Destroys the process even if reading fails; the exit status and error stream are
            // never read.
            proc.destroy()
        }

        return result
    }

    List<String> forEachRef(String... args) {
        return execute("for-each-ref", args)
    }

}
