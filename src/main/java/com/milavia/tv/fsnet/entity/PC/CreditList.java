package com.milavia.tv.fsnet.entity.PC;

import com.milavia.tv.fsnet.entity.EntityBase;

import java.util.List;

/** The credit task list: task types, each with its tasks. */
public class CreditList extends EntityBase {
    private List<CreditTask> types;

    public List<CreditTask> getTypes() {
        return types;
    }
}
