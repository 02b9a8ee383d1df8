/*
 * Holds the next doctor visit, the doctor and the reason for one card. The constructor stores the
 * date and formats it once into the date and time strings the card shows. A null date gives a
 * fixed "no data" text and an empty time.
 */
package home.dimka.babylogpro.cards;

import home.dimka.babylogpro.enums.CardsType;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DoctorCard extends Card {
    String doctorNextDateStr, doctorNextTimeStr;
    Date doctorNext;
    String doctor;

    public String getDoctorReason() {
        return doctorReason;
    }

    String doctorReason;

    public String getDoctorNextTimeStr() {
        return doctorNextTimeStr;
    }

    public void setDoctorNextTimeStr(String doctorNextTimeStr) {
        this.doctorNextTimeStr = doctorNextTimeStr;
    }

    public void setDoctorReason(String doctorReason) {
        this.doctorReason = doctorReason;
    }

    public Date getDoctorNext() {
        return doctorNext;
    }

    public void setDoctorNext(Date doctorNext) {
        this.doctorNext = doctorNext;
    }

    public String getDoctorNextDateStr() {
        return doctorNextDateStr;
    }

    public void setDoctorNextDateStr(String doctorNextDateStr) {
        this.doctorNextDateStr = doctorNextDateStr;
    }

    public DoctorCard(Date date, String doctor, String reason){
        doctorNext = date;
        this.doctor = doctor;
        doctorReason = reason;
        // This must run after doctorNext is assigned, since the formatting reads it.
        getStringDate();
        setCardType(CardsType.DOCTOR);
        setCardName("ДОКТОР");
    }

    /**
     * Fills both display strings from doctorNext. Later calls to setDoctorNext do not rerun this,
     * so the strings must be updated through their own setters.
     */
    private void getStringDate() {
        if (doctorNext != null) {
            // With the default locale, 5 March at 14:30 becomes "05 Mar" and "14:30"; the month
            // abbreviation follows the locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM");
            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
            doctorNextDateStr = sdf.format(doctorNext);
            doctorNextTimeStr = sdf1.format(doctorNext);
        } else {
            doctorNextDateStr = "нет данных";
            doctorNextTimeStr = "";
        }
    }

    public String getDoctor() {
        return doctor;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }
}
