/*
 * Feeds one envelope at a time through the response filters using Observable.just and reads the
 * result synchronously. Code 200 yields the data or the same envelope object. Codes 201 and 500
 * end in an error that carries the code and the msg. A list result with no data becomes an empty
 * list.
 */
package com.galmeto.base

import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.galmeto.base.ext.onlyFilterHttpCode
import com.quararen.renovace2.RenovaceException
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

/** What the repositories' response filters emit: every repository method rests on them. */
class HttpFilterTest {

    /**
     * msg is derived from the code, so a test can check that code 201 gives msg201.
     */
    private fun <T> model(code: Int, data: T?) = CommonParseModel<T>().apply {
        this.code = code
        this.msg = "msg$code"
        this.data = data
    }

    @Test
    fun successGivesTheDataAndKeepsTheEnvelopeWhenAsked() {
        val ok = model(200, "payload")
        assertEquals("payload", Observable.just(ok).filterHttpCode<String>().blockingFirst())
        // assertSame checks that onlyFilterHttpCode passes on the very same envelope object.
        assertSame(ok, Observable.just(ok).onlyFilterHttpCode().blockingFirst())
    }

    @Test
    fun aFailingCodeFailsWithItsCodeAndMessage() {
        // test().errors() collects errors without throwing, and single() also checks that there is
        // exactly one.
        val error = Observable.just(model(201, "x")).filterHttpCode<String>().test().errors().single()
        error as RenovaceException
        assertEquals(201, error.code)
        assertEquals("msg201", error.message)
    }

    @Test
    fun listsAreEmptyWhenTheServerSendsNone() {
        // data is left unset with code 200, and the result is still an empty list rather than
        // null.
        val none = CommonListResult<String>().apply { code = 200 }
        assertEquals(emptyList<String>(), Observable.just(none).listFilterHttpCode().blockingFirst())
        val failed = CommonListResult<String>().apply { code = 500; msg = "down" }
        assertEquals("down", Observable.just(failed).listFilterHttpCode().test().errors().single().message)
    }
}
