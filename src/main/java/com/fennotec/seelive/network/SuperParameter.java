/*
 * Collects request parameters in a lazily created HashMap from String keys to Object values, which
 * getParameters returns itself rather than a copy. Files go under fixed keys, and the checked
 * setters add a value only when it is not empty and not -1.
 */
package com.fennotec.seelive.network;

import java.io.File;
import java.util.HashMap;

public class SuperParameter {

    /**
     * Null until first use; each method that touches it creates it first.
     */
    private HashMap<String, Object> params;


    /**
     * Every file goes under the same key "pic", so later files replace earlier ones and only the
     * last non-null file stays; addVoice and addVideo work the same way for their keys.
     */
    public void addPic(File... files) {
        for (File file : files) {
            if (file != null) {
                setParameter("pic", file);
            }
        }
    }

    public void addVoice(File... files) {
        for (File file : files) {
            if (file != null) {
                setParameter("voice", file);
            }
        }
    }

    public void addVideo(File... files) {
        for (File file : files) {
            if (file != null) {
                setParameter("vid", file);
            }
        }
    }

    /**
     * Either way the map is empty and non-null afterwards.
     */
    public void cleanParameterOptions() {
        if (params != null) {
            params.clear();
        } else {
            params = new HashMap<String, Object>();
        }
    }

    public HashMap<String, Object> getParameters() {
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        return params;
    }

    public void setParameter(String key, Object value) {
        if (params == null) {
            params = new HashMap<String, Object>();
        }

        params.put(key, value);
    }

    public void setCheckEmptyParameter(String key, String value) {
        if (value != null && value.length() > 0) {
            setParameter(key, value);
        }
    }

    /**
     * -1 means absent: 3 is stored as "3" while -1 is skipped; the float and double overloads use
     * the same rule, so -1.0 is skipped too.
     */
    public void setCheckEmptyParameter(String key, int value) {
        if (value != -1) {
            setParameter(key, String.valueOf(value));
        }
    }

    public void setCheckEmptyParameter(String key, float value) {
        if (value != -1) {
            setParameter(key, String.valueOf(value));
        }
    }

    public void setCheckEmptyParameter(String key, double value) {
        if (value != -1) {
            setParameter(key, String.valueOf(value));
        }
    }
}
