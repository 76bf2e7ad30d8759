/*
 * Typed getters, setters and deleters over named keys of one private preferences file that holds
 * the session after login. Writes go through apply, so they return at once and reach the disk in
 * the background, while reads see the new value right away. The keys fall into login values and
 * school values, each group cleared together by deleteUserBasicInfo or deleteUserSchoolInfo. The
 * child position belongs to neither group and is cleared only by deletepos.
 */
package com.ralritia.sikkimedutech.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored session of the logged-in user, in one SharedPreferences file. String getters give
 * null and numeric getters 0 when the value was never set or has been deleted.
 */
public class PrefManager {

    /**
     * Renaming the file or any key below loses values already stored under the old name; they then
     * read as null or 0.
     */
    private static final String PREF_NAME = "sikkim_edutech_prefs";

    private static final String USER_ID = "UserId";
    private static final String API_KEY = "ApiKey";
    private static final String TOKEN = "Token";
    private static final String ROLES = "Roles";
    private static final String ROLE = "Role";
    private static final String EMAIL = "EmailId";
    private static final String PROF_NAME = "ProfName";
    private static final String USER_NAME = "UserName";
    private static final String USER_IMAGE = "UserImage";
    private static final String USER_CODE = "UserCode";

    private static final String TEACHER_CODE = "TeacherCode";
    private static final String STUDENT_CODE = "StudentCode";
    private static final String SCHOOL_ID = "SchoolId";
    private static final String SCHOOL_NAME = "SchoolName";
    private static final String SCH_CLASS_ID = "SchClassId";
    private static final String CT_CLASS_ID = "CtClassId";
    private static final String CLASS_NAME = "ClassName";
    private static final String SCHOOL_LOGO = "SchoolLogo";
    private static final String SCHOOL_NAME_ADDRESS = "SchoolNameAddress";
    private static final String PARENT_STDS = "ParentStds";

    private static final String CHILD_POS = "ChildPos";

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        // The application context keeps a long-held PrefManager from holding on to a screen; every
        // instance opens the same file by name.
        pref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return pref.getString(key, null);
    }

    private void put(String key, String value) {
        // Storing null through putString removes the key, so a later get gives null as for a value
        // never set.
        pref.edit().putString(key, value).apply();
    }

    /**
     * All given keys are removed in one edit and applied once, so readers never see only part of a
     * group cleared.
     */
    private void remove(String... keys) {
        SharedPreferences.Editor editor = pref.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    public String getUserId() { return get(USER_ID); }
    public void setUserId(String userId) { put(USER_ID, userId); }

    public String getApiKey() { return get(API_KEY); }
    public void setApiKey(String apiKey) { put(API_KEY, apiKey); }

    /**
     * The token is written here and deleted by deleteToken and deleteUserBasicInfo; it has no
     * getter in this class.
     */
    public void setToken(String token) { put(TOKEN, token); }
    public void deleteToken() { remove(TOKEN); }

    public String getRoles() { return get(ROLES); }
    public void setRoles(String roles) { put(ROLES, roles); }

    public String getRole() { return get(ROLE); }
    public void setRole(String role) { put(ROLE, role); }
    public void deleteRole() { remove(ROLE); }

    public String getEmailId() { return get(EMAIL); }
    public void setEmail(String email) { put(EMAIL, email); }
    public void deleteEmailId() { remove(EMAIL); }

    public String getProfName() { return get(PROF_NAME); }
    public void setProfName(String profName) { put(PROF_NAME, profName); }

    public String getUserName() { return get(USER_NAME); }
    public void setUserName(String userName) { put(USER_NAME, userName); }

    public String getUserImage() { return get(USER_IMAGE); }
    public void setUserImage(String userImage) { put(USER_IMAGE, userImage); }

    public String getUserCode() { return get(USER_CODE); }
    public void setUserCode(String userCode) { put(USER_CODE, userCode); }

    public String getTeacherCode() { return get(TEACHER_CODE); }
    public void setTeacherCode(String teacherCode) { put(TEACHER_CODE, teacherCode); }

    public String getStudentCode() { return get(STUDENT_CODE); }
    public void setStudentCode(String studentCode) { put(STUDENT_CODE, studentCode); }

    public int getSchoolId() { return pref.getInt(SCHOOL_ID, 0); }
    /**
     * The long is narrowed to an int before storing, so 2147483648 comes back as -2147483648; ids
     * up to Integer.MAX_VALUE round-trip unchanged.
     */
    public void setSchoolId(long schoolId) { pref.edit().putInt(SCHOOL_ID, (int) schoolId).apply(); }

    public String getSchoolName() { return get(SCHOOL_NAME); }
    public void setSchoolName(String schoolName) { put(SCHOOL_NAME, schoolName); }

    public int getSchClassId() { return pref.getInt(SCH_CLASS_ID, 0); }
    /**
     * The same narrowing to int applies to both class ids.
     */
    public void setSchClassId(long schClassId) { pref.edit().putInt(SCH_CLASS_ID, (int) schClassId).apply(); }

    public int getCtClassId() { return pref.getInt(CT_CLASS_ID, 0); }
    public void setCtClassId(long ctClassId) { pref.edit().putInt(CT_CLASS_ID, (int) ctClassId).apply(); }

    public String getClassName() { return get(CLASS_NAME); }
    public void setClassName(String className) { put(CLASS_NAME, className); }

    public String getSchoolLogo() { return get(SCHOOL_LOGO); }
    public void setSchoolLogo(String schoolLogo) { put(SCHOOL_LOGO, schoolLogo); }

    public String getSchoolNameAddress() { return get(SCHOOL_NAME_ADDRESS); }
    public void setSchoolNameAddress(String schoolNameAddress) { put(SCHOOL_NAME_ADDRESS, schoolNameAddress); }

    public String getParentStds() { return get(PARENT_STDS); }
    public void setParentStds(String parentStds) { put(PARENT_STDS, parentStds); }

    /**
     * 0 when never set or after deletepos, the same value as the first position.
     */
    public int getchildpos() { return pref.getInt(CHILD_POS, 0); }
    public void setchildpos(int childPos) { pref.edit().putInt(CHILD_POS, childPos).apply(); }
    public void deletepos() { remove(CHILD_POS); }

    /**
     * Clears the login: credentials, roles and the user's profile. getUserId() is null afterwards.
     */
    public void deleteUserBasicInfo() {
        // TOKEN is cleared here as well; school values stay until deleteUserSchoolInfo, and the
        // child position stays until deletepos.
        remove(USER_ID, API_KEY, TOKEN, ROLES, ROLE, EMAIL, PROF_NAME, USER_NAME, USER_IMAGE, USER_CODE);
    }

    /**
     * Clears the school, class, teacher, student and children values stored after login.
     */
    public void deleteUserSchoolInfo() {
        // The ids were stored as ints; remove clears a key whatever its type, and the int getters
        // then return 0.
        remove(TEACHER_CODE, STUDENT_CODE, SCHOOL_ID, SCHOOL_NAME, SCH_CLASS_ID, CT_CLASS_ID,
                CLASS_NAME, SCHOOL_LOGO, SCHOOL_NAME_ADDRESS, PARENT_STDS);
    }
}
