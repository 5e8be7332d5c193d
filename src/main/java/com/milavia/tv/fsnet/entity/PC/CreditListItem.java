package com.milavia.tv.fsnet.entity.PC;

/** One credit task: its id and the credits it gives. */
public class CreditListItem {
    private String task_id;
    private String unit;

    public String getTask_id() {
        return task_id;
    }

    public String getUnit() {
        return unit;
    }
}
