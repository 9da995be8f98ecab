/*
 * Draws the bar from the view model's balance flow: a balance text when one is known, otherwise a
 * login prompt. The offset state moves the bar vertically. A tap asks for login only while no
 * balance is known, and the caller's onClick runs after that.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.galtetia.one.android.R

/**
 * The bar above the home sections: the wallet balance, or a prompt to log in to see it. It moves
 * up with the sections by the scroll offset.
 */
class HomeToolbar(private val viewModel: SecondaryViewModel) {

    @Composable
    fun Content(offset: MutableState<Float>, onClick: () -> Unit) {
        // Collecting the flow as state makes each new balance recompose the text and the click
        // rule.
        val balance = viewModel.balance.collectAsState().value
        val text = if (balance != null) {
            // A missing currency or value becomes an empty string, so a null currency with value
            // 10 fills only the value slot of the format.
            stringResource(R.string.home_balance, balance.currency ?: "", balance.value ?: "")
        } else {
            stringResource(R.string.home_balance_login)
        }
        // The offset lambda reads offset.value at placement time, so a scroll moves the bar
        // without recomposing it; toInt truncates pixels, so -12.7 becomes -12.
        Box(
            modifier = Modifier
                .offset { IntOffset(x = 0, y = offset.value.toInt()) }
                .fillMaxWidth()
                .height(40.dp)
                .background(colorResource(R.color.primary_color))
                .clickable {
                    if (balance == null) {
                        viewModel.requestLogin()
                    }
                    // The callback runs on every tap, after the login request when there is no
                    // balance.
                    onClick()
                },
            contentAlignment = Alignment.CenterStart
        ) {
            Text(text = text, color = colorResource(R.color.white), modifier = Modifier.padding(horizontal = 16.dp))
        }
    }
}
