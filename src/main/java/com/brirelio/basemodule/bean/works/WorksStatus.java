/*
 * Integer codes for the state of a work: AUDIT is 1 and NORMAL is 2.
 */
package com.brirelio.basemodule.bean.works;

public interface WorksStatus {
    int AUDIT = 1;
    int NORMAL = 2;
}
