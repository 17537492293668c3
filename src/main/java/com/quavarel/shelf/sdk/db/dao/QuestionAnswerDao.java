package com.quavarel.shelf.sdk.db.dao;

import com.quavarel.shelf.sdk.bean.plan.db.IDTQuestionAnswer;

import java.util.List;

/**
 * Answers (table IDTQuestionAnswer), keyed by plan item, task, questionnaire, question and
 * question type.
 */
public abstract class QuestionAnswerDao {

    /** Inserts or replaces the answers. */
    public abstract long[] insert(IDTQuestionAnswer... answers);

    public abstract int delete(IDTQuestionAnswer... answers);

    public abstract int update(IDTQuestionAnswer... answers);

    /** The answer under the 5-part key, or null. */
    public abstract IDTQuestionAnswer findAnswer(String planItemId, String taskCode,
            int questionNaireId, int questionId, int questionType);

    public abstract List<IDTQuestionAnswer> findByQuestionnaire(String planItemId, String taskCode,
            int questionnaireId);

    public abstract List<IDTQuestionAnswer> findByTask(String planItemId, String taskCode);

    /** The task's answers whose status differs from the given one. */
    public abstract List<IDTQuestionAnswer> findAnswersByGroup(String planItemId, String taskCode,
            int status);
}
