/*
 * Status response whose payload is a nested Data object made only of plain fields with getters and
 * setters, shaped to be filled from a structured reply and read field by field. Data holds no
 * logic. Each int field starts at 0 and each String at null until it is set, so a missing key
 * reads as 0 or null.
 */
package com.ellano.duokai_box.beans;

public class PaymentResultsInfo extends StatusInfo {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Fields come in groups named for month, forever and year: an int p_ field and a String c_
     * field for each. There is also a separate int _cost field for m, f and y. Nothing here ties
     * the groups together; callers pair them by name.
     */
    public static class Data {
        /**
         * privilege and prompt are free-text fields beside the c_ strings.
         */
        private String privilege;
        private int code;
        private int status;
        private int position;
        /**
         * show and display are separate ints, and no relation between them is enforced.
         */
        private int show;
        private int display;

        private int p_month;
        private String c_month;
        private int p_forever;
        private String c_forever;
        private int p_year;
        private String c_year;
        private String prompt;

        private int m_cost;
        private int f_cost;
        private int y_cost;

        public int getShow() {
            return show;
        }

        public void setShow(int show) {
            this.show = show;
        }

        public int getDisplay() {
            return display;
        }

        public void setDisplay(int display) {
            this.display = display;
        }

        public int getM_cost() {
            return m_cost;
        }

        public void setM_cost(int m_cost) {
            this.m_cost = m_cost;
        }

        public int getF_cost() {
            return f_cost;
        }

        public void setF_cost(int f_cost) {
            this.f_cost = f_cost;
        }

        public int getY_cost() {
            return y_cost;
        }

        public void setY_cost(int y_cost) {
            this.y_cost = y_cost;
        }

        public String getPrompt() {
            return prompt;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

        public String getC_month() {
            return c_month;
        }

        public void setC_month(String c_month) {
            this.c_month = c_month;
        }

        public String getC_forever() {
            return c_forever;
        }

        public void setC_forever(String c_forever) {
            this.c_forever = c_forever;
        }

        public String getC_year() {
            return c_year;
        }

        public void setC_year(String c_year) {
            this.c_year = c_year;
        }

        public int getP_month() {
            return p_month;
        }

        public void setP_month(int p_month) {
            this.p_month = p_month;
        }

        public int getP_forever() {
            return p_forever;
        }

        public void setP_forever(int p_forever) {
            this.p_forever = p_forever;
        }

        public int getP_year() {
            return p_year;
        }

        public void setP_year(int p_year) {
            this.p_year = p_year;
        }

        public String getPrivilege() {
            return privilege;
        }

        public void setPrivilege(String privilege) {
            this.privilege = privilege;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
