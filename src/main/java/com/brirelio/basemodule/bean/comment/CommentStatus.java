/*
 * Two named int codes, 1 and 2, for comment states.
 */
package com.brirelio.basemodule.bean.comment;

public interface CommentStatus {

    int NORMAL = 1;

    int VIOLATION = 2;
}
