// The player page's script, run with stand-ins for YouTube's IFrame API and the "android" bridge.
const test = require('node:test');
const assert = require('node:assert');
const fs = require('node:fs');
const path = require('node:path');
const vm = require('node:vm');

const html = fs.readFileSync(path.join(__dirname, '../../main/assets/youtube.html'), 'utf8');
const script = html.match(/<script>([\s\S]*)<\/script>/)[1];

function loadPage() {
    const calls = [];
    const intervals = [];
    const android = {};
    for (const name of ['onPlayerReady', 'onPlayerStateChange', 'onTouched', 'onPlaying', 'javascriptCallback']) {
        android[name] = (...args) => calls.push([name, ...args]);
    }
    const player = { playlist: null, index: -1, time: 5.2, duration: 125.9, done: [] };
    for (const name of ['cueVideoById', 'loadVideoById', 'cuePlaylist', 'loadPlaylist', 'playVideo', 'pauseVideo',
        'seekTo', 'nextVideo', 'previousVideo', 'setSize']) {
        player[name] = (...args) => player.done.push([name, ...args]);
    }
    player.getPlaylist = () => player.playlist;
    player.getPlaylistIndex = () => player.index;
    player.getCurrentTime = () => player.time;
    player.getDuration = () => player.duration;
    const YT = {
        PlayerState: { ENDED: 0, PLAYING: 1, PAUSED: 2 },
        Player: function (id, options) { player.options = options; return player; }
    };
    const context = {
        android, YT, window: {},
        document: { createElement: () => ({}), body: { appendChild: (tag) => { context.loaded = tag.src; } } },
        setInterval: (fn) => { intervals.push(fn); return intervals.length; },
        clearInterval: () => {}
    };
    vm.createContext(context);
    vm.runInContext(script, context);
    return { page: context, calls, player, intervals, context };
}

test('the page makes the player, cues, reports and plays the next queue entry at the end', () => {
    const { page, calls, player, intervals, context } = loadPage();
    page.init(1080, 1920);
    assert.strictEqual(context.loaded, 'https://www.youtube.com/iframe_api');
    context.window.onYouTubeIframeAPIReady();
    assert.strictEqual(player.options.width, 1080);
    player.options.events.onReady();
    assert.deepStrictEqual(calls.pop(), ['onPlayerReady']);

    page.cuePlaylist('PL1', '2');
    // The page's objects come from another realm: compare them as JSON.
    assert.strictEqual(JSON.stringify(player.done.pop()), '["cuePlaylist",{"listType":"playlist","list":"PL1","index":2}]');
    player.playlist = ['a', 'b', 'c'];
    player.index = 2;
    player.options.events.onStateChange({ data: 1 });
    assert.deepStrictEqual(calls, [['onTouched'], ['onPlayerStateChange', 1, true], ['onPlaying', 3, 3, 5200, 125900]]);
    intervals[0]();
    assert.deepStrictEqual(calls.pop(), ['javascriptCallback', 4, '5200']);

    assert.strictEqual(page.next(), false);
    assert.strictEqual(page.previous(), true);
    assert.deepStrictEqual(player.done.pop(), ['previousVideo']);
    page.seekTo('30', 'true');
    assert.deepStrictEqual(player.done.pop(), ['seekTo', 30, true]);

    // After the user's first start, a new entry plays at once.
    page.cueVideoById('vid2');
    assert.deepStrictEqual(player.done.pop(), ['loadVideoById', 'vid2']);
    player.playlist = null;
    player.index = -1;
    player.options.events.onStateChange({ data: 0 });
    assert.deepStrictEqual(calls.slice(-2), [['onPlayerStateChange', 0, false], ['javascriptCallback', 8, 'false']]);
});
