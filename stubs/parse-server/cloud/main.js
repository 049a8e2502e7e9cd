// Stand-in for the game's Parse server: cloud code.
// beatPercent records a score and returns, as a string, the fraction (0..1) of the earlier scores
// for the same level and device type that are lower than it ("0" when there are none).
Parse.Cloud.define('beatPercent', async (request) => {
  const level = Number(request.params.level);
  const deviceType = String(request.params.devicetype);
  const score = Number(request.params.score);
  const earlier = () => new Parse.Query('LevelScore').equalTo('Level', level).equalTo('DeviceType', deviceType);
  const total = await earlier().count({ useMasterKey: true });
  const lower = total ? await earlier().lessThan('Score', score).count({ useMasterKey: true }) : 0;
  const entry = new Parse.Object('LevelScore');
  entry.set({ Level: level, DeviceType: deviceType, Score: score });
  entry.setACL(new Parse.ACL()); // master key only
  await entry.save(null, { useMasterKey: true });
  return total ? String(lower / total) : '0';
});
