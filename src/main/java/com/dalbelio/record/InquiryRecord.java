package com.dalbelio.record;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Holds an inquiry form: its action, inputs and hidden name-value pairs, plus header images,
 * description and period for display. None of these serializable classes declares a
 * serialVersionUID, so the computed default applies.
 */
public class InquiryRecord implements Serializable {
    public class Forms implements Serializable {
        public String action;
        public Input[] input;
        public HashMap<String, String> hidden;

    }

    public class Views implements Serializable {
        public String img_header_top;
        public String img_header_end;
        public String description;
        public String period;
    }

    public class Input implements Serializable {
        public String type;
        public String label;
        public String name;
        public String req_flg;
    }

    public String app_id;
    public Forms forms;
    public Views views;

}
