/*
 * Holds one job's outcome as either data or an error. A success with null data stores EMPTY, so
 * isValid stays true while data() returns null, and an error discards any data. The
 * package-private empty constructor leaves both fields null, which isValid reports as false and
 * error() as UNKNOWN_ERROR. data() casts without a check to whatever type the caller expects.
 */
package cn.obvomex.common.rx;

public class JobResult {

    private static final Object EMPTY = new Object();
    private static final RuntimeException UNKNOWN_ERROR
            = new RuntimeException("Job failed but error is unknown.");

    private final Object data;
    private final Throwable error;

    JobResult(){
        data = null; error = null;
    }

    public JobResult(Object data, Throwable error){
        if(error != null){
            this.error = error;
            this.data = null;
        }else{
            this.error = null;
            this.data = data == null ? EMPTY : data;
        }
    }

    public boolean isValid(){
        return data != null;
    }

    public <T> T data(){
        if(data == null || data == EMPTY){
            return null;
        }else {
            return (T) data;
        }
    }

    public Throwable error(){
        if(data != null){
            return null;
        }
        return (error != null) ? error : UNKNOWN_ERROR;
    }


}
