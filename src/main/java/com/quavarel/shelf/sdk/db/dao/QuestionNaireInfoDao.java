package com.quavarel.shelf.sdk.db.dao;

import com.quavarel.shelf.sdk.bean.plan.db.IDTQuestionNaireInfo;

/**
 * Questionnaire headers (table IDTQuestionNaireInfo).
 */
public abstract class QuestionNaireInfoDao {

    public abstract long[] insert(IDTQuestionNaireInfo... infos);

    public abstract int delete(IDTQuestionNaireInfo... infos);

    public abstract int update(IDTQuestionNaireInfo... infos);

    /** The questionnaire with this id, or null. */
    public abstract IDTQuestionNaireInfo findById(String id);
}
