/*
 * Describes reported failures as a tree in which each task holds questionnaires, each
 * questionnaire holds answers, each answer holds image groups, and each group holds images. Every
 * property has a default, so each level can be created empty.
 */
package com.quavarel.shelf.sdk.bean

data class ActionErrorResult(
    val tasks: MutableList<Task> = mutableListOf()
) {

    data class Task(
        val code: Int = 0,
        val questionnaires: MutableList<Questionnaire> = mutableListOf()
    ) {

        data class Questionnaire(
            val id: Int = 0,
            val answers: MutableList<Answer> = mutableListOf()
        ) {

            data class Answer(
                val questionId: Int = 0,
                val questionType: Int = 0,
                val imageGroups: MutableList<ImageGroup> = mutableListOf()
            ) {

                /**
                 * This errorMsg applies to the group as a whole, while each Image below it carries
                 * its own errorMsg next to its id and md5.
                 */
                data class ImageGroup(
                    val groupId: Int = 0,
                    val errorMsg: String = "",
                    val images: MutableList<Image> = mutableListOf()
                ) {

                    data class Image(
                        val id: String = "",
                        val md5: String = "",
                        val errorMsg: String = ""
                    )
                }
            }
        }
    }
}
