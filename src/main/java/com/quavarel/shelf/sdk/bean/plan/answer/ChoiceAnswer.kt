/*
 * Holds a choice answer as a list of ChoiceField.Option values; equality compares that list.
 */
package com.quavarel.shelf.sdk.bean.plan.answer

import com.quavarel.shelf.sdk.bean.question.ChoiceField

data class ChoiceAnswer(val options: List<ChoiceField.Option>)
