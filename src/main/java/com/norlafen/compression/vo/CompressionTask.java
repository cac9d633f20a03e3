package com.norlafen.compression.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * A named task and the records that the compressor has ended into it.
 */
public class CompressionTask {

    private final String name;
    private final List<CompressionRecord> records = new ArrayList<>();

    public CompressionTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Gives the live list, not a copy, so adding to it changes the task itself.
     */
    public List<CompressionRecord> getRecords() {
        return records;
    }
}
