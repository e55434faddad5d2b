package com.ellano.duokai_box.beans.database;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class UserDao {
    private static volatile UserDao instance;

    public static synchronized UserDao getInstance() {
        DatabaseHelper helper = DatabaseHelper.getInstance();
        if (instance == null || instance.helper != helper) {
            instance = new UserDao(helper);
        }
        return instance;
    }

    private final DatabaseHelper helper;
    private Dao<User, Integer> dao;

    private UserDao(DatabaseHelper helper) {
        this.helper = helper;
        try {
            dao = helper.getUserDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 最近登录的用户
     */
    public User queryRecentUser() {
        try {
            return dao.queryBuilder().orderBy("logintime", false).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void createOrUpdateUser(User user) {
        try {
            dao.createOrUpdate(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteUser(User user) {
        try {
            dao.delete(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
