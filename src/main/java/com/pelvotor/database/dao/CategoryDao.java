package com.pelvotor.database.dao;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.pelvotor.model.Category;

public class CategoryDao extends PelvotorDao<Category> {

    public CategoryDao(OrmLiteSqliteOpenHelper openHelper){
        super(openHelper);
    }

    /**
     * Must return a constant: PelvotorDao's constructor calls it before subclass initialization.
     */
    @Override
    protected Class<Category> getObjectType() {
        return Category.class;
    }

}
