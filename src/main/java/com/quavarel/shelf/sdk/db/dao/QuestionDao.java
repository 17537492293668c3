package com.quavarel.shelf.sdk.db.dao;

import com.quavarel.shelf.sdk.bean.plan.db.IDTQuestion;

import java.util.List;

/**
 * Questions (table IDTQuestion), keyed by id, infoId (the questionnaire) and type.
 */
public abstract class QuestionDao {

    public abstract long[] insert(IDTQuestion... questions);

    /** Inserts or replaces every question of the list; other rows stay. */
    public abstract void replaceAll(List<IDTQuestion> questions);

    public abstract int delete(IDTQuestion... questions);

    public abstract int update(IDTQuestion... questions);

    /** The question (infoId, id, type), or null. */
    public abstract IDTQuestion findQuestion(int infoId, int id, int type);

    /** The questions of one questionnaire, by weight, highest first. */
    public abstract List<IDTQuestion> findByGroup(int infoId);
}
