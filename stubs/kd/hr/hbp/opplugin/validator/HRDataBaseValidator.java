/*
 * Stand-in for the host platform's HR base layer: a validator of an operation. The host sets the
 * submitted records and the operation key, calls validate() and reads the fatal errors; a record
 * with any is refused.
 */
package kd.hr.hbp.opplugin.validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.ExtendedDataEntity;

public abstract class HRDataBaseValidator {
    protected ExtendedDataEntity[] dataEntities;
    private String operateKey;
    private final Map<ExtendedDataEntity, List<String>> fatalErrors = new HashMap<>();

    public abstract void validate();

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }

    public void addFatalErrorMessage(ExtendedDataEntity dataEntity, String message) {
        fatalErrors.computeIfAbsent(dataEntity, key -> new ArrayList<>()).add(message);
    }

    public List<String> getFatalErrorMessages(ExtendedDataEntity dataEntity) {
        return fatalErrors.getOrDefault(dataEntity, Collections.emptyList());
    }
}
