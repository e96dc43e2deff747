/*
 * Unchecked exception for GL program load errors, built with or without a message.
 */
package org.evvitec.streamer.util.gles;

/**
 * Gl Porgram 编译过程中的错误
 */

public class GLProgramLoadException extends RuntimeException {
    public GLProgramLoadException() {
        super();
    }

    public GLProgramLoadException(String message) {
        super(message);
    }
}
